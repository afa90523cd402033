/*
 * Shows a student dashboard whose sections (banners, sessions, free videos, PDFs, tests, shop
 * items, courses, study notes) are each filled by a separate request fired from onViewCreated.
 * Every request carries an apiType key, and getResponse uses that key to fill or hide the matching
 * section and stop its shimmer placeholder. Each empty section is counted, and once all nine
 * possible empty results are in, the dashboard is swapped for a shop or course list fragment.
 * Session rows and test rows call back into this fragment, which then chains detail, payment and
 * URL requests through the same getResponse dispatcher before it opens a meeting or a test screen.
 */
package com.meldeVex.batch.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.R
import com.meldeVex.activity.batchDetailactivity.Model.SessionPaymentDetailModel
import com.meldeVex.activity.batchDetailactivity.Model.testListModal.TestListData
import com.meldeVex.activity.courses.CourseDetailActivity
import com.meldeVex.activity.courses.StudentCourseActivity
import com.meldeVex.activity.evaluationActivity.EvaluationActivity
import com.meldeVex.activity.questionsActivity.QuestionsActivity
import com.meldeVex.activity.shop.fragment.CourseListFragment
import com.meldeVex.activity.shop.fragment.ShopFragment
import com.meldeVex.activity.testDetailActivity.TestDetailActivity
import com.meldeVex.activity.videoSessionActivity.VideoSessionActivity
import com.meldeVex.batch.adapter.DashboardSessionAdapter
import com.meldeVex.batch.adapter.DashboardShopAdapter
import com.meldeVex.batch.adapter.FreePdfsListAdapter
import com.meldeVex.batch.adapter.FreeTestListAdapter
import com.meldeVex.batch.adapter.FreeVideosListAdapter
import com.meldeVex.batch.adapter.SlidingBannerPagerAdapter
import com.meldeVex.batch.model.dashboard.DashboardModel
import com.meldeVex.batch.model.dashboard.DashboardSession
import com.meldeVex.databinding.StudentDashboardFragmentBinding
import com.meldeVex.utils.ApiUrls
import com.meldeVex.utils.MixPanelEvents
import com.meldeVex.utils.PreferenceServices
import com.meldeVex.utils.Utility
import com.meldeVex.utils.Utils
import com.squareup.picasso.Picasso

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Acts as the callback target for FreeTestListAdapter (attemptTest) and DashboardSessionAdapter
 * (startSession); both adapters receive `this` when getResponse builds them.
 */
class StudentDashboardFragment : BaseFragment(), FreeTestListAdapter.TestAttemptInterface,
    DashboardSessionAdapter.DashboardSessionInterface {
    /**
     * Assigned in provideYourFragmentView; every later method reads views through it, so none of
     * them may run before the view is inflated.
     */
    private lateinit var binding: StudentDashboardFragmentBinding
    /**
     * Kept from the banner response because the top-banner click listener in handleClicks reads
     * userBanner[0] again when the user taps it.
     */
    private var dashboardModel: DashboardModel? = null
    /**
     * Holds the session picked in startSession so that the payment popup and the
     * pay_session_payment response, which arrive later, can still read its batch, session and
     * course ids.
     */
    private var dashboardSession: DashboardSession? = null
    var isShopAvailable = false // to run only if course or shop is not available
    /**
     * Counts the sections that came back empty; checkNoDashboardData compares it with
     * TOTAL_DASHBOARD_SECTION_COUNT.
     */
    var not_available_dashboard_count = 0
    /**
     * Requested together under REQUEST_EXTERNAL_STORAGE when Utils.checkVideoConferencePermissions
     * reports that the video-conference permissions are missing.
     */
    private var PERMISSIONS_STORAGE =
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA
        )
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Nine matches the number of checkNoDashboardData calls that can happen: two from the banner
     * response (user banner and sliding banners) and one from each of the other seven responses.
     */
    val TOTAL_DASHBOARD_SECTION_COUNT = 9
    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with attachToRoot false, so the fragment system adds the root view; a null
        // inflater throws here.
        binding = StudentDashboardFragmentBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shop heading uses the shared dynamicShopName from BatchDashBoardActivity, for
        // example a name of "Store" gives "Store for you".
        binding.shopTitle.text= BatchDashBoardActivity.dynamicShopName+" for you"
        // All eight requests are sent at once, so their responses can arrive in any order; each
        // branch of getResponse handles only its own section and does not rely on any other
        // section being loaded first.
        getBanners()
        getDashboardSessions()
        getDashboardVideos()
        getDashboardPdf()
        getDashboardTest()

        getDashboardShop()
        getDashboardCourse()
        getDashboardStudyNotes()

        handleClicks()
       // Sends a screen-open analytics event tagged "DashboardScreen" each time the view is
       // created.
       requireContext().let { MixPanelEvents.appScreenOpenEvent(it, "DashboardScreen") }

    }

    /**
     * Handles every response of this fragment in two stages: the dashboard section keys are parsed
     * inside one try block, and the action keys (test detail, session URL, payment detail,
     * payment) follow it outside the try, so exceptions from the action branches are not caught
     * here.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {
        try {
            // This branch alone can call checkNoDashboardData twice, once for an empty user banner
            // and once for an empty sliding-banner list.
            if (apiType == "get_dashboard_banners") {
                val gson = Gson()
                dashboardModel = gson.fromJson(respopnse, DashboardModel::class.java)
                // A missing userBanner list makes the !! throw; the catch below then logs it, the
                // shimmer is left running and this section is never counted as empty.
                if (dashboardModel?.data?.userBanner!!.size > 0) {
                    binding.topLyt.visibility = View.VISIBLE
                    // Only the first user banner is shown, and the click listener in handleClicks
                    // uses that same first entry.
                    Picasso.with(context).load(dashboardModel?.data?.userBanner!![0].url)
                        .into(binding.topImg)
                } else {
                    binding.topLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                // The whole banner list goes to SlidingBannerPagerAdapter, which backs the pager.
                if (dashboardModel?.data?.banner!!.size > 0) {
                    binding.viewpager.visibility = View.VISIBLE
                    val adapter =
                        SlidingBannerPagerAdapter(
                            context,
                            dashboardModel?.data?.banner
                        )
                    binding.viewpager.adapter = adapter
                } else {
                    binding.viewpager.visibility = View.GONE
                    checkNoDashboardData()
                }
                // Both banner shimmers are stopped and hidden only after both banner checks finish
                // without throwing.
                binding.shimmerTopBanner.shimmerFrame.stopShimmerAnimation()
                binding.shimmerBanners.shimmerFrame.stopShimmerAnimation()
                binding.shimmerTopBanner.root.visibility = View.GONE
                binding.shimmerBanners.root.visibility = View.GONE

            } else if (apiType == "get_dashboard_sessions") {
                val gson = Gson()
                val sessionsModel =
                    gson.fromJson(respopnse, DashboardModel::class.java)
                // Session rows get `this` as their callback, so tapping one reaches startSession
                // below.
                if (sessionsModel?.data?.session!!.size > 0) {
                    binding.sessionLyt.visibility = View.VISIBLE
                    val adapter = DashboardSessionAdapter(
                        context, sessionsModel.data?.session!!,
                        this
                    )
                    binding.sessionRecycler.adapter = adapter
                } else {
                    binding.sessionLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerSessions.shimmerFrame.stopShimmerAnimation()
                binding.shimmerSessions.root.visibility = View.GONE

            } else if (apiType == "get_dashboard_videos") {
                val gson = Gson()
                val videoModel = gson.fromJson(respopnse, DashboardModel::class.java)
                // Each section branch follows the same pattern: a non-empty list shows the layout
                // and sets a new adapter, an empty list hides the layout and counts one empty
                // section.
                if (videoModel?.data?.videos!!.size > 0) {
                    binding.freeVideosLyt.visibility = View.VISIBLE
                    val adapter = FreeVideosListAdapter(
                        context,
                        videoModel.data?.videos!!
                    )
                    binding.freeVideosRecycler.adapter = adapter
                } else {
                    binding.freeVideosLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerFreeVideos.shimmerFrame.stopShimmerAnimation()
                binding.shimmerFreeVideos.root.visibility = View.GONE


            } else if (apiType == "get_dashboard_study_notes") {
                val gson = Gson()
                val videoModel = gson.fromJson(respopnse, DashboardModel::class.java)
                // Study notes use DashboardShopAdapter, the same adapter as the shop and course
                // sections.
                if (videoModel?.data?.study_notes!!.size > 0) {
                    binding.studyNotesLyt.visibility = View.VISIBLE
                    val adapter = DashboardShopAdapter(
                        context,
                        videoModel.data?.study_notes!!
                    )
                    binding.studyNotesRecycler.adapter = adapter
                } else {
                    binding.studyNotesLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerStudyNotes.shimmerFrame.stopShimmerAnimation()
                binding.shimmerStudyNotes.root.visibility = View.GONE

            } else if (apiType == "get_dashboard_test") {
                val gson = Gson()
                val testModel = gson.fromJson(respopnse, DashboardModel::class.java)
                // Test rows get `this` as their callback, so tapping one reaches attemptTest and
                // then getTestDetail.
                if (testModel!!.data!!.testData!!.size > 0) {
                    binding.freeTestLyt.visibility = View.VISIBLE
                    val adapter = FreeTestListAdapter(
                        context,
                        testModel.data!!.testData!!,
                        this
                    )
                    binding.freeTestsRecycler.adapter = adapter
                } else {
                    binding.freeTestLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerFreeTest.shimmerFrame.stopShimmerAnimation()
                binding.shimmerFreeTest.root.visibility = View.GONE


            } else if (apiType == "get_dadhboard_pdf") {
                val gson = Gson()
                val videoModel = gson.fromJson(respopnse, DashboardModel::class.java)
                if (videoModel?.data?.resourcePdf!!.size > 0) {
                    binding.freePdfLyt.visibility = View.VISIBLE
                    val adapter = FreePdfsListAdapter(
                        context,
                        videoModel.data?.resourcePdf!!
                    )
                    binding.freePdfRecycler.adapter = adapter
                } else {
                    binding.freePdfLyt.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerFreePdf.shimmerFrame.stopShimmerAnimation()
                binding.shimmerFreePdf.root.visibility = View.GONE


            } else if (apiType == "get_dashboard_shop") {
                val gson = Gson()
                val modelData = gson.fromJson(respopnse, DashboardModel::class.java)
                // Both the shop and the course responses come from one endpoint, so the response
                // key alone decides whether the list fills shopData or course_data here.
                if (modelData?.data?.shopData!!.size > 0) {
                    binding.shopsLayout.visibility = View.VISIBLE
                    val adapter = DashboardShopAdapter(
                        context,
                        modelData.data?.shopData!!
                    )
                    binding.shopsListRecycler.adapter = adapter
                } else {
                    binding.shopsLayout.visibility = View.GONE
                    // Assigned before this section is counted, so a ninth empty section reads it.
                    isShopAvailable = modelData.data?.isShopAvailable!!
                    checkNoDashboardData()
                }
                binding.shimmerShops.shimmerFrame.stopShimmerAnimation()
                binding.shimmerShops.root.visibility = View.GONE

            } else if (apiType == "get_dashboard_course") {
                val gson = Gson()
                val modelData = gson.fromJson(respopnse, DashboardModel::class.java)
                // The course section is filled from course_data and is checked the same way as the
                // shop section.
                if (modelData?.data?.course_data!!.size > 0) {
                    binding.coursesLayout.visibility = View.VISIBLE
                    val adapter = DashboardShopAdapter(
                        context,
                        modelData.data?.course_data!!
                    )
                    binding.coursesListRecycler.adapter = adapter
                } else {
                    binding.coursesLayout.visibility = View.GONE
                    checkNoDashboardData()
                }
                binding.shimmerVideoCourse.shimmerFrame.stopShimmerAnimation()
                binding.shimmerVideoCourse.root.visibility = View.GONE

            }
        } catch (e: Exception) {
            // Any parsing or null error in a section branch is only printed, so that section keeps
            // its shimmer and never adds to the empty count.
            println("DashboardScreen:::: $e")
        }
        // The test detail is read from the "data" object of the response, not from the root.
        if (apiType == "get_test_detail") {
            val gson = Gson()
            val testDetail: TestListData =
                gson.fromJson(
                    respopnse["data"].asJsonObject,
                    TestListData::class.java
                )
            // A locally saved test for this quiz id sends the student straight back to
            // QuestionsActivity with the parsed detail, and takeTest is never checked.
            if (PreferenceServices.getInstance()
                    .getLocalTest("quiz_id" + testDetail.quizId) != null
            ) {
                val bundle = Bundle()
                bundle.putSerializable("test_detail", testDetail)
                (context as BaseActivity?)!!.navigateToNextScreen(
                    context,
                    QuestionsActivity::class.java,
                    bundle,
                    false
                )
            } else {
                // The takeTest codes decide the next screen: "3" opens EvaluationActivity, "4" and
                // "5" only show a toast, and any other value opens TestDetailActivity with the
                // full detail.
                if (testDetail.takeTest == "3") {
                    val bundle = Bundle()
                    // The quiz id goes through toInt and back to a string, so "042" becomes "42",
                    // and a non-numeric id throws NumberFormatException.
                    bundle.putString("id", testDetail.quizId!!.toInt().toString())
                    (context as BaseActivity?)!!.navigateToNextScreen(
                        context,
                        EvaluationActivity::class.java,
                        bundle,
                        false
                    )
                } else if (testDetail.takeTest == "4") {
                    Utility.showToast(
                        context,
                        resources.getString(com.meldeVex.R.string.awaiting_for_evaluation)
                    )
                } else if (testDetail.takeTest == "5") {
                    Utility.showToast(
                        context,
                        resources.getString(com.meldeVex.R.string.test_start_des)
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("test_detail", testDetail)
                    (context as BaseActivity?)!!.navigateToNextScreen(
                        context,
                        TestDetailActivity::class.java,
                        bundle,
                        false
                    )
                }
            }
        } else if (apiType.equals("get_session_url", ignoreCase = true)) {
            // A URL containing "zoom.us" is handed to the system through ACTION_VIEW; every other
            // meeting URL is loaded inside VideoSessionActivity through the "url" extra.
            if (respopnse.getAsJsonObject("data").get("meetingUrl").asString.contains("zoom.us")) {
                launchZoomUrl(
                    respopnse.getAsJsonObject("data").get("meetingUrl").asString
                )
            } else {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    respopnse.getAsJsonObject("data").get("meetingUrl").asString
                )
                (context as BaseActivity?)!!.navigateToNextScreen(
                    context,
                    VideoSessionActivity::class.java,
                    bundle,
                    false
                )
            }
        } else if (apiType.equals("session_payment_detail", ignoreCase = true)) {
            // Comes from joinSession for an unpaid per-class session; the parsed data feeds the
            // payment popup.
            val gson = Gson()
            val responseModel = gson.fromJson(
                respopnse,
                SessionPaymentDetailModel::class.java
            )
            showSessionPaymentPopup(responseModel.data!!)
        } else if (apiType.equals("pay_session_payment", ignoreCase = true)) {
            // After a successful payment the same session URL request as in joinSession is sent,
            // built from the stored dashboardSession, so its response returns through the
            // get_session_url branch above.
            val sessionUrl =
                "user/get-session-url/" + dashboardSession?.batch_id + "/" + dashboardSession?.sessionId + "/" + (requireContext() as BaseActivity?)!!.preferenceManager!!
                    .getStringPreference("userid")
            hitGetApiWithToken1(
                "get_session_url",
                true,
                sessionUrl,
                (requireContext() as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                    "token"
                )
            )
        }
    }

    /**
     * Starts an activity that can open the link, which may be an installed meeting app or a
     * browser.
     */
    private fun launchZoomUrl(meetingUrl: String) {
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse(meetingUrl))
        startActivity(browse)
    }

    private fun handleClicks() {
        // The listener acts only on the first user banner: type "shop" opens StudentCourseActivity
        // with the course id and name, type "course" opens CourseDetailActivity with the name
        // only, and any other type does nothing.
        binding.topLyt.setOnClickListener {
            // dashboardModel is filled only by the banner response, so a tap before that response
            // arrives hits the !! on null and throws.
            if (dashboardModel?.data?.userBanner!!.size > 0) {
                if (dashboardModel?.data?.userBanner!![0].type.equals(
                        "shop",
                        ignoreCase = true
                    )
                ) {
                    val bundle = Bundle()
                    bundle.putString(
                        "courseId",
                        dashboardModel?.data?.userBanner!![0].course_id.toString() + ""
                    )
                    bundle.putString(
                        "course_name",
                        dashboardModel?.data?.userBanner!![0].name.toString() + ""
                    )
                    (context as BaseActivity?)!!.navigateToNextScreen(
                        context,
                        StudentCourseActivity::class.java,
                        bundle,
                        false
                    )
                } else if (dashboardModel?.data?.userBanner!![0].type.equals(
                        "course",
                        ignoreCase = true
                    )
                ) {
                    val bundle = Bundle()
                    bundle.putString(
                        "course_name",
                        dashboardModel?.data?.userBanner!![0].name.toString() + ""
                    )
                    (context as BaseActivity?)!!.navigateToNextScreen(
                        context,
                        CourseDetailActivity::class.java,
                        bundle,
                        false
                    )
                }
            }

        }
    }


    /**
     * The banner request is a GET with the user id in the path, while the other sections are POSTs
     * with JSON bodies.
     */
    private fun getBanners() {
        val url =
            "dashboard/get-banner/" + (context as BaseActivity?)!!.preferenceManager!!
                .getStringPreference(
                    "userid"
                )
        // The dashboard loads pass false as the second argument, and the calls started by the user
        // (test detail, session URL, payment) pass true.
        hitGetApiWithToken1(
            "get_dashboard_banners",
            false,
            url,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    /**
     * Sends the stored time_zone with the user id; the !! makes a missing userid or time_zone
     * preference throw before the request is sent.
     */
    private fun getDashboardSessions() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["time_zone"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "time_zone"
            )!!
        hitPostApiWithTokenJsonParams(
            "get_dashboard_sessions", false,
            "dashboard/get-dashboard-session", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    private fun getDashboardVideos() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        // Every list request asks only for page "0", so the dashboard shows just the first page of
        // each list.
        dashboardMap["page_no"] = "0"
        hitPostApiWithTokenJsonParams(
            "get_dashboard_videos", false,
            "dashboard/get-dashboard-videos", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    private fun getDashboardTest() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["page_no"] = "0"
        hitPostApiWithTokenJsonParams(
            "get_dashboard_test", false,
            "dashboard/get-dashboard-tests", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    private fun getDashboardStudyNotes() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["page_no"] = "0"
        hitPostApiWithTokenJsonParams(
            "get_dashboard_study_notes", false,
            "dashboard/get-dashboard-study-notes", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    private fun getDashboardPdf() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["page_no"] = "0"
        // The apiType here must stay identical to the branch key in getResponse.
        hitPostApiWithTokenJsonParams(
            "get_dadhboard_pdf", false,
            "dashboard/get-dashboard-pdf", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    /**
     * Shop and course share the "get-dashboard-shop-course" endpoint and differ only in
     * request_type, which is "shop" here and "course" in getDashboardCourse.
     */
    private fun getDashboardShop() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["page_no"] = "0"
        dashboardMap["request_type"] = "shop"
        hitPostApiWithTokenJsonParams(
            "get_dashboard_shop", false,
            "dashboard/get-dashboard-shop-course", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    private fun getDashboardCourse() {
        val dashboardMap = HashMap<String, String?>()
        dashboardMap["user_id"] =
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "userid"
            )!!
        dashboardMap["page_no"] = "0"
        dashboardMap["request_type"] = "course"
        hitPostApiWithTokenJsonParams(
            "get_dashboard_course", false,
            "dashboard/get-dashboard-shop-course", dashboardMap,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    /**
     * Appends the user id and the quiz id to ApiUrls.GET_TEST_DETAIL and uses the other base URL
     * call; its response is routed to the get_test_detail branch.
     */
    private fun getTestDetail(quizId: String) {
        val url = ApiUrls.GET_TEST_DETAIL + (context as BaseActivity?)!!.preferenceManager!!
            .getStringPreference("userid") + "/" + quizId
        hitGetApiWithTokenWithNewBaseUrl(
            "get_test_detail", true,
            url,
            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                "token"
            )
        )
    }

    /**
     * Decides whether a session can be joined yet and, if so, follows one of three paths: a direct
     * URL fetch, a payment detail fetch, or a permission request.
     */
    private fun joinSession(
        message: String,
        dashboardSession: DashboardSession,
    ) {

        var starting: Date? = null
        var ending: Date? = null
        // sdf1 reads the session start time for the "will start" toast, and sdf reads the combined
        // date and start time.
        val sdf1 = SimpleDateFormat("H:mm")
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            // If the parse fails, ending stays null and the ending!! in the next step throws
            // NullPointerException.
            ending = sdf.parse(dashboardSession.date + " " + dashboardSession.fromTime)
            println(ending)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        starting = Calendar.getInstance().time
        // diff is the start time minus now in milliseconds; it is positive before the session
        // starts and negative after.
        val diff = ending!!.time - starting.time
        Log.e("startDate : ", "" + starting.toString())
        Log.e("endDate : ", "" + ending.toString())
        Log.e("different : ", "" + diff.toString())
        // Example: a start 10 minutes ahead gives diff 600000, seconds 600, minutes 10, hours 0,
        // days 0, so diffMinutes is 10 and the join goes ahead; 30 minutes ahead gives diffMinutes
        // 30 and shows the toast; 1 hour 5 minutes ahead gives diffHours 1 and shows the toast.
        val seconds = diff / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24
        val diffDays: Long = days
        // Long division truncates toward zero, so a start 2 hours ago gives minutes -120, hours
        // -2, days 0, diffHours -2 and diffMinutes 0, which still passes; 25 hours ago gives days
        // -1 and falls to the toast.
        val diffHours = hours - days * 24
        val diffMinutes = minutes - hours * 60
        val diffSeconds = seconds - minutes * 60

        // the session can be joined from 16 minutes before its start
        if (diffDays == 0L && diffHours <= 0 && diffMinutes <= 16) {
            // The permission check runs only once the time window passes; a session outside the
            // window never triggers a permission request.
            if (Utils.checkVideoConferencePermissions(
                    context
                )
            ) {
                // Only sessions whose frequency is "per_class" go through the paid check, and a
                // null frequency takes the direct URL path.
                if (dashboardSession.frequency != null && dashboardSession.frequency.equals(
                        "per_class",
                        ignoreCase = true
                    )
                ) {
                    // A null sessionPaid throws here; true fetches the session URL at once.
                    if (dashboardSession.sessionPaid!!) {
                        val sessionUrl =
                            "user/get-session-url/" + dashboardSession.batch_id + "/" + dashboardSession.sessionId + "/" + (requireContext() as BaseActivity?)!!.preferenceManager!!
                                .getStringPreference("userid")
                        hitGetApiWithToken1(
                            "get_session_url",
                            true,
                            sessionUrl,
                            (requireContext() as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                                "token"
                            )
                        )
                    } else {
                        // An unpaid session first asks for payment details, and the popup then
                        // drives the pay step and the URL fetch.
                        val dashboardMap = HashMap<String, String?>()
                        dashboardMap["group_id"] = dashboardSession.batch_id
                        dashboardMap["session_id"] = dashboardSession.sessionId
                        dashboardMap["course_id"] = dashboardSession.courseId
                        dashboardMap["student_id"] =
                            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                                "userid"
                            )
                        hitPostApiWithTokenJsonParams(
                            "session_payment_detail", true,
                            "tutors/get-payment-session-details", dashboardMap,
                            (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                                "token"
                            )
                        )
                    }
                } else {
                    val sessionUrl =
                        "user/get-session-url/" + dashboardSession.batch_id + "/" + dashboardSession.sessionId + "/" + (context as BaseActivity?)!!.preferenceManager!!
                            .getStringPreference("userid")
                    hitGetApiWithToken1(
                        "get_session_url",
                        true,
                        sessionUrl,
                        (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                            "token"
                        )
                    )
                }
            } else {
                // The request result goes to the hosting BaseActivity under code 1, and this call
                // does not join the session.
                ActivityCompat.requestPermissions(
                    context as BaseActivity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
                )
            }
        } else {
            try {
                // The start time is reformatted from "H:mm" to 12-hour "hh:mm a" and uppercased,
                // so "9:05" becomes "09:05 AM" in English, then placed after the message in the
                // session_will_start string.
                Utility.showToast(
                    context,
                    resources.getString(
                        com.meldeVex.R.string.session_will_start,
                        message + " " + SimpleDateFormat("hh:mm a").format(
                            sdf1.parse(
                                dashboardSession.fromTime
                            )
                        ).uppercase(Locale.getDefault())
                    )
                )
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the fee and the current balance in the student's account currency, and offers the pay
     * action only when the balance covers the fee.
     */
    private fun showSessionPaymentPopup(sessionPaymentDetail: SessionPaymentDetailModel.Data) {
        val dialog = Dialog(requireContext(), R.style.DialogThemeLatest)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be dismissed by back or by tapping outside; only cancel, the cross and
        // OK close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.popup_session_payment_detail)

        val cancelBtn = dialog.findViewById<Button>(R.id.cancelBtn)
        val okBtn = dialog.findViewById<Button>(R.id.okBtn)
        val crossBtn = dialog.findViewById<ImageView>(R.id.crossBtn)

        // Views for payment details
        val currentBalanceTextView = dialog.findViewById<TextView>(R.id.currentBalanceTextView)
        val sessionFeesTextView = dialog.findViewById<TextView>(R.id.sessionFeesTextView)
        val insufficientBalanceTextView =
            dialog.findViewById<TextView>(R.id.insufficientBalanceTextView)
        val paymentActionLayout = dialog.findViewById<LinearLayout>(R.id.paymentActionLayout)

        // Displaying the data
        sessionFeesTextView.text =
            sessionPaymentDetail.studentAccountCurrency + " " + sessionPaymentDetail.amount
        currentBalanceTextView.text =
            sessionPaymentDetail.studentAccountCurrency + " " + sessionPaymentDetail.studentCurrentBalance

        // Showing insufficient balance message and hiding the payment actions
        if (sessionPaymentDetail.amount!! > sessionPaymentDetail.studentCurrentBalance!!.toInt()) {
            insufficientBalanceTextView.visibility = View.VISIBLE
            paymentActionLayout.visibility = View.GONE
        } else {
            insufficientBalanceTextView.visibility = View.GONE
            paymentActionLayout.visibility = View.VISIBLE
        }

        cancelBtn.setOnClickListener { dialog.dismiss() }
        crossBtn.setOnClickListener { dialog.dismiss() }
        // The ids come from the dashboardSession field set in startSession, not from a parameter,
        // so the popup pays for the session that was tapped last.
        okBtn.setOnClickListener { // pay for the session
            val dashboardMap = HashMap<String, String?>()
            dashboardMap["group_id"] = dashboardSession?.batch_id
            dashboardMap["session_id"] = dashboardSession?.sessionId
            dashboardMap["course_id"] = dashboardSession?.courseId
            dashboardMap["currency"] = sessionPaymentDetail.studentAccountCurrency
            dashboardMap["student_id"] =
                (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                    "userid"
                )
            // The response arrives as pay_session_payment, which then requests the session URL.
            hitPostApiWithTokenJsonParams(
                "pay_session_payment", true,
                "tutors/pay-student-per-session", dashboardMap,
                (context as BaseActivity?)!!.preferenceManager!!.getStringPreference(
                    "token"
                )
            )
            // The dialog closes as soon as the request is sent, before the payment result arrives.
            dialog.dismiss()
        }
        dialog.show()
    }

    /*--------------------------------------[ADAPTER CALLBACKS]----------------------------------------*/
    override fun attemptTest(quizId: String?) {
        // A null quiz id from the adapter throws here before any request is made.
        getTestDetail(quizId!!)
    }

    /*--------------------------------------[ADAPTER CALLBACKS]----------------------------------------*/
    override fun startSession(
        message: String?,
        dashboardSession: DashboardSession?,
    ) {
        // Stored first so the later payment and URL responses can read the session after
        // joinSession returns.
        this.dashboardSession = dashboardSession
        joinSession(message!!, dashboardSession!!)
    }

    /**
     * The shimmers restart on every resume, including the placeholders that getResponse has
     * already hidden.
     */
    override fun onResume() {
        super.onResume()
        startShimmer()
    }

    /**
     * Stopping the animations on pause keeps them from running while the fragment is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        stopShimmer()
    }


    private fun startShimmer(){
        binding.shimmerTopBanner.shimmerFrame.startShimmerAnimation()
        binding.shimmerBanners.shimmerFrame.startShimmerAnimation()
        binding.shimmerFreePdf.shimmerFrame.startShimmerAnimation()
        binding.shimmerFreeTest.shimmerFrame.startShimmerAnimation()
        binding.shimmerFreeVideos.shimmerFrame.startShimmerAnimation()
        binding.shimmerSessions.shimmerFrame.startShimmerAnimation()
        binding.shimmerVideoCourse.shimmerFrame.startShimmerAnimation()
        binding.shimmerShops.shimmerFrame.startShimmerAnimation()
        binding.shimmerStudyNotes.shimmerFrame.startShimmerAnimation()
    }

    private fun stopShimmer(){
        binding.shimmerTopBanner.shimmerFrame.stopShimmerAnimation()
        binding.shimmerBanners.shimmerFrame.stopShimmerAnimation()
        binding.shimmerFreePdf.shimmerFrame.stopShimmerAnimation()
        binding.shimmerFreeTest.shimmerFrame.stopShimmerAnimation()
        binding.shimmerFreeVideos.shimmerFrame.stopShimmerAnimation()
        binding.shimmerSessions.shimmerFrame.stopShimmerAnimation()
        binding.shimmerVideoCourse.shimmerFrame.stopShimmerAnimation()
        binding.shimmerShops.shimmerFrame.stopShimmerAnimation()
        binding.shimmerStudyNotes.shimmerFrame.stopShimmerAnimation()
    }

    /**
     * Called once per empty section result; when the count reaches nine, every possible section
     * was empty and the dashboard is replaced.
     */
    private fun checkNoDashboardData() {
        not_available_dashboard_count++
        if (TOTAL_DASHBOARD_SECTION_COUNT == not_available_dashboard_count) {
            // isShopAvailable is set only in the empty-shop branch, so it keeps its default false
            // unless the shop response was empty; true opens ShopFragment with the shop title,
            // otherwise CourseListFragment opens with the course title.
            if (isShopAvailable) {
                (context as BatchDashBoardActivity?)!!.supportActionBar!!.setTitle(
                    BatchDashBoardActivity.dynamicShopName
                )
                (context as BaseActivity?)!!.setFragment(ShopFragment(), "shop")
            } else {
                (context as BatchDashBoardActivity?)!!.supportActionBar!!.setTitle(
                    BatchDashBoardActivity.dynamicCourseName
                )
                (context as BaseActivity?)!!.setFragment(CourseListFragment(), "course")
            }
        }
    }
}
