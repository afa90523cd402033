/*
 * Drives the student dashboard through Robolectric and checks what each section shows, and which
 * screen, toast or popup each tap produces. Each test signs a seed user in through launch, waits
 * for the sections to load, taps rows or their buttons through tap, and reads the started intent
 * through next. Session tests address rows by the named positions above and grant the three video
 * permissions first, except the one that checks the request for them.
 */
package com.meldeVex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.meldeVex.activity.batchDetailactivity.Model.testListModal.TestListData
import com.meldeVex.activity.courses.StudentCourseActivity
import com.meldeVex.activity.evaluationActivity.EvaluationActivity
import com.meldeVex.activity.purchaseWebviewActivity.PurchaseWebViewActivity
import com.meldeVex.activity.questionsActivity.QuestionsActivity
import com.meldeVex.activity.shop.fragment.CourseListFragment
import com.meldeVex.activity.shop.fragment.ShopFragment
import com.meldeVex.activity.testDetailActivity.TestDetailActivity
import com.meldeVex.activity.videoSessionActivity.VideoSessionActivity
import com.meldeVex.activity.viewVideoActivity.VideoViewActivity
import com.meldeVex.activity.youtubePlayerActivity.YoutubePlayerActivity
import com.meldeVex.batch.ui.BatchDashBoardActivity
import com.meldeVex.vimeoPlayer.VimeoVideoViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs 1-7: the student dashboard in the start screen, against the stub API. */
class DashboardTest : AppTest() {

    // Asha's sessions come sorted by start: 805 zoom, 808 unpaid 200, 809 unpaid 900, 810 paid, 806 +3 h, 807 +2 days.
    private val zoom = 0; private val unpaid = 1; private val short = 2; private val paid = 3; private val later = 4; private val days = 5

    /** Row i of the recycler recyclerId, laid out once its section has loaded. */
    private fun row(a: Activity, recyclerId: Int, i: Int): View {
        val r = a.findViewById<RecyclerView>(recyclerId)
        // Waits on itemCount, not visibility, because rows exist only once the section's answer is
        // bound; row i needs more than i items, so i = 3 waits for 4.
        await("row $i of ${a.resources.getResourceEntryName(recyclerId)}") { (r.adapter?.itemCount ?: 0) > i }
        // AppTest.row then scrolls to i and waits for its holder to be laid out.
        return row(r, i)
    }

    /**
     * Clicks the whole row when viewId is null, else the child with that id, so a row's separate
     * links (attempt, view, open file, join) can each be tested.
     */
    private fun tap(a: Activity, recyclerId: Int, i: Int, viewId: Int? = null) {
        val row = row(a, recyclerId, i)
        (if (viewId == null) row else row.findViewById(viewId)).performClick()
    }

    /** The next screen started, after waiting for it. */
    private fun next(a: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        // The started intent comes only after the click's work runs on the looper, hence the wait;
        // each read takes the intent off the queue, so the next call to next sees the following
        // start.
        await("start of ${cls.simpleName}") { intent = started(a); intent != null }
        assertEquals(cls.name, intent!!.component?.className)
        // resolveActivity returns null for an activity absent from the manifest, so a screen that
        // could not really start fails here.
        assertNotNull("${cls.simpleName} declared", a.packageManager.resolveActivity(intent!!, 0))
        return intent!!
    }

    private fun assertCourse(intent: Intent, id: String, name: String) {
        assertEquals(StudentCourseActivity::class.java.name, intent.component?.className)
        assertEquals(id, intent.getStringExtra("courseId"))
        assertEquals(name, intent.getStringExtra("course_name"))
    }

    private fun grantVideoPermissions(a: Activity) = shadowOf(a.application).grantPermissions(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA)

    @Test
    fun job1_dashboardLoadsNineSectionsAndHidesShimmers() {
        val a = launch("301")
        val shimmers = listOf(R.id.shimmerTopBanner, R.id.shimmerBanners, R.id.shimmerSessions, R.id.shimmerFreeVideos,
            R.id.shimmerFreePdf, R.id.shimmerFreeTest, R.id.shimmerShops, R.id.shimmerVideoCourse, R.id.shimmerStudyNotes)
        // Each section hides its shimmer when its answer arrives, so all nine gone means all nine
        // answers were handled.
        await("all nine answers") { shimmers.all { a.findViewById<View>(it).visibility == View.GONE } }
        for (id in listOf(R.id.topLyt, R.id.viewpager, R.id.sessionLyt, R.id.freeVideosLyt, R.id.freePdfLyt,
                R.id.freeTestLyt, R.id.shopsLayout, R.id.coursesLayout, R.id.studyNotesLyt)) {
            assertEquals(a.resources.getResourceEntryName(id), View.VISIBLE, a.findViewById<View>(id).visibility)
        }
        // Two banners in the seed data give two pages.
        assertEquals(2, a.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        // Six sessions, one for each named position above.
        assertEquals(6, a.findViewById<RecyclerView>(R.id.sessionRecycler).adapter!!.itemCount)
        val text = screenText(a)
        for (shown in listOf("Mathematics Grade 8", "Intro to algebra", "Algebra formula sheet", "Algebra basics quiz",
                "Shop for you", "Olympiad Maths Pack", "Algebra notes")) {
            assertTrue("$shown in\n$text", text.contains(shown))
        }
        // The screen-open event is checked through the Mixpanel client's log, without any network.
        assertTrue(ShadowLog.getLogsForTag("MixpanelAPI").any { it.msg.contains("Screen Open") && it.msg.contains("DashboardScreen") })
    }

    @Test
    fun job2_bannerTapOpensItsShopCourse() {
        val a = launch("301")
        await("banner") { a.findViewById<View>(R.id.topLyt).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.topLyt).performClick()
        val intent = next(a, StudentCourseActivity::class.java)
        assertCourse(intent, "701", "Mathematics Grade 8")
        // Starting the intent checks that the course screen builds from these extras.
        open<Activity>(intent)
    }

    @Test
    fun job3_videoTapPlaysAndViewOpensTheCourse() {
        val a = launch("301")
        tap(a, R.id.freeVideosRecycler, 0)
        // The first free video holds a video id rather than a URL, which routes it to
        // YoutubePlayerActivity.
        val intent = next(a, YoutubePlayerActivity::class.java)
        assertEquals("M7lc1UVf-VE", intent.getStringExtra("videoId"))
        open<Activity>(intent)
        // The view link of the same row opens the course instead of playing.
        tap(a, R.id.freeVideosRecycler, 0, R.id.viewText)
        assertCourse(next(a, StudentCourseActivity::class.java), "701", "Mathematics Grade 8")
    }

    @Test
    fun job4_pdfOpensTheFileAndViewOpensTheCourse() {
        val a = launch("301")
        // Row 1's file link opens its PDF URL in PurchaseWebViewActivity.
        tap(a, R.id.freePdfRecycler, 1, R.id.openFileLyt)
        val intent = next(a, PurchaseWebViewActivity::class.java)
        assertEquals("https://cdn.brightminds.test/pdf/periodic-table.pdf", intent.getStringExtra("url"))
        open<Activity>(intent)
        tap(a, R.id.freePdfRecycler, 1, R.id.viewText)
        assertCourse(next(a, StudentCourseActivity::class.java), "703", "Chemistry Advanced")
    }

    @Test
    fun job5_attemptOpensEvaluationAndViewOpensTheCourse() {
        val a = launch("301")
        tap(a, R.id.freeTestsRecycler, 0, R.id.attemptLyt) // quiz 101, take_test "3"
        val intent = next(a, EvaluationActivity::class.java)
        // EvaluationActivity receives the quiz id under "id".
        assertEquals("101", intent.getStringExtra("id"))
        open<Activity>(intent)
        tap(a, R.id.freeTestsRecycler, 0, R.id.viewText)
        assertCourse(next(a, StudentCourseActivity::class.java), "701", "Mathematics Grade 8")
    }

    @Test
    fun job6_joinOpensTheZoomMeetingOutsideTheApp() {
        val a = launch("301")
        grantVideoPermissions(a)
        tap(a, R.id.sessionRecycler, zoom, R.id.joinBtn)
        var intent: Intent? = null
        await("zoom intent") { intent = started(a); intent != null }
        // An ACTION_VIEW intent with the meeting link as data leaves the system to pick an app
        // outside this one, unlike the in-app VideoSessionActivity.
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("https://us02web.zoom.us/j/81234567890", intent!!.dataString)
    }

    @Test
    fun job7_shopCourseAndStudyNoteCardsOpenTheirCourse() {
        val a = launch("301")
        // Row 1 of each list is tapped, so the expected id and name must come from that row's own
        // item.
        tap(a, R.id.shopsListRecycler, 1)
        assertCourse(next(a, StudentCourseActivity::class.java), "712", "Science Lab Kit")
        tap(a, R.id.coursesListRecycler, 1)
        assertCourse(next(a, StudentCourseActivity::class.java), "702", "Physics Fundamentals")
        tap(a, R.id.studyNotesRecycler, 1)
        assertCourse(next(a, StudentCourseActivity::class.java), "722", "Chemistry notes")
    }

    @Test
    fun allSectionsEmpty_showTheShopOrTheCourseList() {
        val shop = launch("303")
        // With every section empty the dashboard gives way to a list: the shop for user 303, the
        // course list for 304, each with its own action bar title.
        await("shop list") { shop.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ShopFragment }
        assertEquals("Shop", shop.supportActionBar!!.title)
        val course = launch("304")
        await("course list") { course.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CourseListFragment }
        assertEquals("Courses", course.supportActionBar!!.title)
    }

    @Test
    fun testStates_toastOrOpenTheTestDetail() {
        val a = launch("301")
        tap(a, R.id.freeTestsRecycler, 1, R.id.attemptLyt) // 102: "4"
        await("awaiting toast") { toast() == a.getString(R.string.awaiting_for_evaluation) }
        tap(a, R.id.freeTestsRecycler, 2, R.id.attemptLyt) // 103: "5"
        await("not started toast") { toast() == a.getString(R.string.test_start_des) }
        // Neither toast case may start a screen.
        assertNull(started(a))
        tap(a, R.id.freeTestsRecycler, 3, R.id.attemptLyt) // 104: none
        // With no take_test value, the full TestListData goes to TestDetailActivity under
        // "test_detail".
        val detail = next(a, TestDetailActivity::class.java).getSerializableExtra("test_detail") as TestListData
        assertEquals("104", detail.quizId)
        assertNull(detail.takeTest)
    }

    @Test
    fun testSavedOnTheDevice_resumesInQuestions() {
        val a = launch("301")
        // A saved entry under "quiz_id" plus the quiz id outranks take_test, so quiz 101 resumes
        // in QuestionsActivity; commit writes at once, before the tap reads it.
        PreferenceManager.getDefaultSharedPreferences(a.application).edit().putString("quiz_id101", "{\"answers\":[]}").commit()
        tap(a, R.id.freeTestsRecycler, 0, R.id.attemptLyt) // take_test "3" would open EvaluationActivity
        val detail = next(a, QuestionsActivity::class.java).getSerializableExtra("test_detail") as TestListData
        assertEquals("101", detail.quizId)
    }

    @Test
    fun parent_cannotAttemptTestsOrPlayVideos_butViewsCourses() {
        val a = launch("401")
        // All four test rows hide the attempt link for this user.
        for (i in 0..3) assertEquals(View.GONE, row(a, R.id.freeTestsRecycler, i).findViewById<View>(R.id.attemptLyt).visibility)
        tap(a, R.id.freeVideosRecycler, 0)
        // settle gives a late start time to arrive, so the null check below means nothing started.
        settle()
        assertNull(started(a))
        tap(a, R.id.freeVideosRecycler, 0, R.id.viewText)
        assertCourse(next(a, StudentCourseActivity::class.java), "701", "Mathematics Grade 8")
    }

    @Test
    fun videoRoutes_vimeoUrlAndTheAppsOwnPlayer() {
        val a = launch("301")
        tap(a, R.id.freeVideosRecycler, 1)
        // A URL on the Vimeo host goes to VimeoVideoViewActivity under "videoId_vimeo".
        assertEquals("https://vimeo.com/76979871", next(a, VimeoVideoViewActivity::class.java).getStringExtra("videoId_vimeo"))
        tap(a, R.id.freeVideosRecycler, 2)
        val own = next(a, VideoViewActivity::class.java)
        // Other URLs go to the app's own player through Utility.extractVideo, which also passes
        // the content type and id, with the course id under "source_id".
        assertEquals("https://cdn.brightminds.test/videos/bonding.mp4", own.getStringExtra("videoId"))
        assertEquals("shop", own.getStringExtra("contentType"))
        assertEquals("903", own.getStringExtra("contentId"))
        assertEquals("703", own.getStringExtra("source_id"))
    }

    @Test
    fun sessionTooEarly_toastsItsStartTime() {
        val a = launch("301")
        grantVideoPermissions(a)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        for (i in listOf(later, days)) {
            // dateText joins date and fromTime with one space, as DashboardSessionAdapter binds
            // it, so the split gives the date, then the time.
            val (date, time) = row(a, R.id.sessionRecycler, i).findViewById<TextView>(R.id.dateText).text.split(" ")
            // Turns the H:mm start into the toast's form, for example 9:05 into 09:05 AM;
            // uppercase keeps AM and PM in capitals whatever the locale writes.
            val clock = SimpleDateFormat("hh:mm a").format(SimpleDateFormat("H:mm").parse(time)).uppercase()
            tap(a, R.id.sessionRecycler, i, R.id.joinBtn)
            // The adapter sends "today at" for today's date, else the date followed by "at".
            assertEquals("Session will start ${if (date == today) "today" else date} at $clock", toast())
        }
        // The last toast is for the row two days ahead, so its date is spelled out rather than
        // "today".
        assertTrue(toast()!!.matches(Regex("Session will start \\d{4}-\\d\\d-\\d\\d at \\d\\d:\\d\\d [AP]M")))
        settle()
        assertNull(started(a))
    }

    @Test
    fun sessionWithoutPermissions_requestsThemAndJoinsNothing() {
        val a = launch("301")
        tap(a, R.id.sessionRecycler, zoom, R.id.joinBtn)
        val asked = shadowOf(a).lastRequestedPermission
        assertNotNull(asked)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA),
            asked.requestedPermissions.toList())
        // Robolectric records the permission request as a started intent with this action, which
        // also removes it from the queue before the null check below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(a)?.action)
        settle()
        assertNull(started(a))
        assertNull(ShadowDialog.getLatestDialog()) // no loader: no call went out
    }

    @Test
    fun perClassPaid_opensTheMeetingInTheApp() {
        val a = launch("301")
        grantVideoPermissions(a)
        tap(a, R.id.sessionRecycler, paid, R.id.joinBtn)
        val intent = next(a, VideoSessionActivity::class.java)
        assertEquals("https://meet.google.com/eng-spkn-604", intent.getStringExtra("url"))
        // No dialog with an okBtn, that is no payment popup, appears for a session already paid.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View?>(R.id.okBtn) != null })
        open<Activity>(intent)
    }

    @Test
    fun perClassUnpaid_popupRefusesShortBalanceAndPaysThenJoins() {
        val a = launch("301")
        grantVideoPermissions(a)
        tap(a, R.id.sessionRecycler, short, R.id.joinBtn)
        await("popup") { ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.okBtn) != null }
        var popup = ShadowDialog.getLatestDialog()
        // A fee of 900 against a balance of 500: the popup shows the shortfall and hides the pay
        // action.
        assertEquals("INR 900", popup.findViewById<TextView>(R.id.sessionFeesTextView).text.toString())
        assertEquals("INR 500", popup.findViewById<TextView>(R.id.currentBalanceTextView).text.toString())
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.insufficientBalanceTextView).visibility)
        assertEquals(View.GONE, popup.findViewById<View>(R.id.paymentActionLayout).visibility)
        popup.findViewById<View>(R.id.crossBtn).performClick()
        assertTrue(!popup.isShowing)

        // This row's fee of 200 fits in the 500 balance, so the pay action shows.
        tap(a, R.id.sessionRecycler, unpaid, R.id.joinBtn)
        await("second popup") { ShadowDialog.getLatestDialog() !== popup && ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.okBtn) != null }
        popup = ShadowDialog.getLatestDialog()
        assertEquals("INR 200", popup.findViewById<TextView>(R.id.sessionFeesTextView).text.toString())
        assertEquals(View.GONE, popup.findViewById<View>(R.id.insufficientBalanceTextView).visibility)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.paymentActionLayout).visibility)
        await("Pay laid out") { popup.findViewById<View>(R.id.okBtn).width > 0 }
        // Nothing starts before Pay is pressed.
        assertNull(started(a))
        popup.findViewById<View>(R.id.okBtn).performClick()
        // After paying, the session opens inside the app with its own meeting link.
        assertEquals("https://meet.google.com/abc-defg-hij", next(a, VideoSessionActivity::class.java).getStringExtra("url"))
    }
}
